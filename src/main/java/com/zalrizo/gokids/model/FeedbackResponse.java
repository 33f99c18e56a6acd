/*
 * Adds nothing to BaseResponse, so Gson fills only the success flag.
 */
package com.zalrizo.gokids.model;

public class FeedbackResponse extends BaseResponse {
}
