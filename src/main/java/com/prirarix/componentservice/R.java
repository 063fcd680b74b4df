package com.prirarix.componentservice;

public final class R {
    
    
    private R() {
        
    }
}
