package com.draralor.brasphone.errors;

/**
 * Declares no members of its own; everything comes from BaseListener.
 */
public interface ApiListener
        extends com.base.lib.listener.BaseListener
{

}
