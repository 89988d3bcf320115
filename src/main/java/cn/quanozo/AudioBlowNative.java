/*
 * Bridge whose only method hands each blow score to native code.
 */
package cn.quanozo;

class AudioBlowNative
{

	static native void blowAction(float d);
}
