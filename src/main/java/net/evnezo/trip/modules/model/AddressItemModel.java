/*
 * Declares an empty public model type holding no fields or behaviour.
 */
package net.evnezo.trip.modules.model;

public class AddressItemModel {
}
