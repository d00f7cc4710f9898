// Sign-in stand-in (plain replacement for the member SDK's rpc answer; not the maker's code).
package com.ali.auth.third.core.model;

public class RpcResponse {
    /** The answer's text (a JSON string with "message" when a call failed). */
    public Object returnValue;
}
