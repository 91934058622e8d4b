/*
 * Immutable record of an action, a payload and a ResultCode, set once in the constructor and read
 * through getters.
 */
package com.valvidex.lottoph.service;

public class ServiceResponse {
	private final ServiceAction action;
	/**
	 * Typed as Object, so a reader has to cast it to whatever type goes with the action.
	 */
	private final Object data;
	private final ResultCode code;

	public ServiceResponse(ServiceAction action, Object data, ResultCode code) {
		this.action = action;
		this.data = data;
		this.code = code;
	}

	public ServiceAction getAction() {
		return action;
	}

	public Object getData() {
		return data;
	}

	public ResultCode getCode() {
		return code;
	}
}
