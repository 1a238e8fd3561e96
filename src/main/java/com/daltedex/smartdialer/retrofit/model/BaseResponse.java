/*
 * Generic backend answer: a numeric result code next to a payload of any type T.
 */
package com.daltedex.smartdialer.retrofit.model;

/**
 * The backend's answer envelope.
 */
public class BaseResponse<T> {
    public int result_code;
    public T result;

    @Override
    public String toString() {
        return "BaseResponse{result_code=" + result_code + ", result=" + result + "}";
    }
}
