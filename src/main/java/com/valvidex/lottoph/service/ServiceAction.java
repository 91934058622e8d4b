/*
 * Actions a ServiceResponse can name: none, or adding a result.
 */
package com.valvidex.lottoph.service;

public enum ServiceAction {
	ActionNone,
	ActionAddResult
}
