package com.ralsanex.proference.service;

public enum ServiceState2 {
    DOWN,
    GOING_DOWN,
    PAUSED,
    UP,
    RESTARTING
}
