package com.cloud.autotrack.tracer.aspect;

import org.aspectj.lang.JoinPoint;

/**
 * Stand-in for the auto-track analytics SDK's page hooks (the analytics service is not rebuilt):
 * page resume and pause are not tracked.
 */
public class d {

    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void a(JoinPoint joinPoint) {
    }

    public void b(JoinPoint joinPoint) {
    }
}
