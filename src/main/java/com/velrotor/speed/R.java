package com.velrotor.speed;

public final class R {
    private R() {

    }
}
