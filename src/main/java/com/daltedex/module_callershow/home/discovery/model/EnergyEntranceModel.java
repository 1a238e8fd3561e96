/*
 * Empty model class with no fields or methods, so it carries no data.
 */
package com.daltedex.module_callershow.home.discovery.model;

public class EnergyEntranceModel {
}
