/*
 * Marker type that adds nothing beyond Serializable, which ApiBase and its subclasses take on
 * through it.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.io.Serializable;

public interface ApiInterface extends Serializable{
}
