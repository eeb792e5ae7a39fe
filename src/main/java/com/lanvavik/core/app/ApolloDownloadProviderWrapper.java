/*
 * Wraps a new ApolloDownloadProvider instance in a ProxyProvider through a no-argument
 * constructor.
 */
package com.lanvavik.core.app;

import unnamed.ApolloDownloadProvider;
import unnamed.ProxyProvider;

/**
 * Apollo Download Provider Wrapper
 */
public class ApolloDownloadProviderWrapper extends ProxyProvider {
    public ApolloDownloadProviderWrapper() {
        super(new ApolloDownloadProvider());
    }
}
