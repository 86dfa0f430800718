package com.lanridex.app.dto;

/**
 * Leave, stay or visit application. No member is read here.
 */
public class ApplyRequest {
}
