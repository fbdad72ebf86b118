package com.bambooclod.epassself.bean;

/**
 * The logOffSession reply carries nothing that the client reads.
 */
public class LogoutSessionResponse {
}
