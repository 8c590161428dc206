/*
 * Stand-in for Umeng's update SDK UpdateResponse (com.umeng.update), which no Maven registry
 * serves. Not the SDK's code. The app uses it only as a type, and this stand-in never makes one
 * (it reports a time-out with a null response), so it is empty.
 */
package com.umeng.update;

public class UpdateResponse {
}
