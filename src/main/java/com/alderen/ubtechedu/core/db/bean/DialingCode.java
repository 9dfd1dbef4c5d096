package com.alderen.ubtechedu.core.db.bean;

import java.io.Serializable;

/**
 * Serializable holder for a country's name, code and dialing code, with no table mapping.
 */
public class DialingCode implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;
    public String code;
    public String dial_code;

}
