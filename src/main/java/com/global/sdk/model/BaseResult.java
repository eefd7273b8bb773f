/*
 * Serializable holder of result, errorno, errortext and status integers plus a payload of type T.
 */
package com.global.sdk.model;

import java.io.Serializable;

public class BaseResult<T> implements Serializable {
    public int result;
    public int errorno;
    public String errortext;
    public int status;
    public T data;

    private static final long serialVersionUID = 1L;
}
