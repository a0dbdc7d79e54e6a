/*
 * Wraps a single EvbetecClickAction value; as a plain class, two instances compare by identity,
 * not by content.
 */
package cn.evbetec.app.event

class EvbetecClickEvent(val action: EvbetecClickAction)
