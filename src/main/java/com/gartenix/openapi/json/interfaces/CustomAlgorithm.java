package com.gartenix.openapi.json.interfaces;

/** Turns a password field into what is sent. */
public interface CustomAlgorithm {
    String setAlgorithm(String password, String salt);
}
