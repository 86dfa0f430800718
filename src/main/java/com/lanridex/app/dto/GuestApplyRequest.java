package com.lanridex.app.dto;

/**
 * Guest application, sent as the "params" part beside the photo. No member is read here.
 */
public class GuestApplyRequest {
}
