package com.digitalturbine.ignite.cl.aidl;

/** Stands in for the Ignite SDK's service interface (IgniteBridge only holds one). */
public interface IIgniteServiceAPI {
}
