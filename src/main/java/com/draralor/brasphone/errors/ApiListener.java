package com.draralor.brasphone.errors;

/**
 * Declares no members of its own; everything comes from ResponseListener.
 */
public interface ApiListener
        extends com.framework.core.request.ResponseListener
{

}
