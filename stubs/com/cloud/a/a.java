package com.cloud.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the auto-track analytics SDK's page annotation (the analytics service is not
 * rebuilt).
 */
@Retention(RetentionPolicy.CLASS)
public @interface a {
}
