/*
 * Subclass of UnityPlayerNativeActivity that declares no members of its own.
 */
package com.alderen.ubtechedu.logic.unity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
