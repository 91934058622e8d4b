/*
 * Callback receiving a completed Service and its ServiceResponse.
 */
package com.valvidex.lottoph.service;

public interface OnServiceListener {
	public void onCompleted(Service service, ServiceResponse response);

}
