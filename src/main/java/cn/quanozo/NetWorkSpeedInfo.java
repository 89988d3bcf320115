/*
 * Progress record for a download: byte counts and latest speed.
 */
package cn.quanozo;

class NetWorkSpeedInfo {
    public float speed = 0;
    public long hadFinishedBytes = 0;
    public long totalBytes = 1024;
}
