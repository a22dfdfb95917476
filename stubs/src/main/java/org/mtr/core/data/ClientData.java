/* Stand-in for MTR's client-side data, which the stand-in update request does not use. */
package org.mtr.core.data;

public class ClientData {
}
