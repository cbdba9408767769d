package net.vallavan.unity.android.compass;

public final class R {
    private R() {

    }
}
