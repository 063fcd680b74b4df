package com.prirarix.whistle.module.qrcode.opencv;

public final class R {
    private R() {
    }
}
