package com.prisazo.libweb;

public final class R
{
    public static final class raw
    {
        
        public static final int test = 2131361864;
    }
}
