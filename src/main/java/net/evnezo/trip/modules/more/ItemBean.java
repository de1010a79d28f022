/*
 * Holds no fields; MenuDialog creates instances only to fill grid cells.
 */
package net.evnezo.trip.modules.more;

class ItemBean {
}
