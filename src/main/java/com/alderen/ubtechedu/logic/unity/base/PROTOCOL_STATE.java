package com.alderen.ubtechedu.logic.unity.base;

/**
 * Declaration order fixes ordinal() and values(), so keep it when adding states.
 */
enum PROTOCOL_STATE {
    HEADER1,
    HEADER2,
    LENGHT, // length
    CMD , //cmd
    PARAM, //param
    CHECKSUM,  //CHECKSUM
    END,
}
