/*
 * Declares no members; CommonUtils takes it only as a parameter type.
 */
package com.valvidex.lottoph.service;

public class Service {
}
