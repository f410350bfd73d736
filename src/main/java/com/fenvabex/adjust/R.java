package com.fenvabex.adjust;

public final class R {

    private R() {

    }
}
