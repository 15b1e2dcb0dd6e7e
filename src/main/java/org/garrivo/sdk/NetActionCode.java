/*
 * Two action codes, Action_None and Action_QuickStart, with no behaviour of their own.
 */
package org.garrivo.sdk;

public enum NetActionCode {
	Action_None, Action_QuickStart
}
