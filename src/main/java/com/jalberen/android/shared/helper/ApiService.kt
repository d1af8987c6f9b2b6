package com.jalberen.android.shared.helper

/**
 * The shared graph's Retrofit service on the backend. The app's own endpoints are in
 * prototype/net/JalberenApi, built on the same Retrofit (SharedComponent.provideRetrofit()).
 */
interface ApiService
