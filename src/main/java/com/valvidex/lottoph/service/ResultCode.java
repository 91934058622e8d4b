/*
 * Six outcomes: success, failure, server or network error, cancel, unknown.
 */
package com.valvidex.lottoph.service;

public enum ResultCode {
	Success,
	Failed,
	ServerError,
	NetworkError,
	Cancel,
	Unknown
}
