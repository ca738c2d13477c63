package com.digitalturbine.ignite.authenticator.events;

/** Stands in for the Ignite SDK's error code type (ErrorReport reads its code). */
public interface c_2 {
    String a();
}
