// Stand-in for the yanzhenjie ZBar binding (com.yanzhenjie.zbar.Symbol); not the library's code.
package com.yanzhenjie.zbar;

public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
