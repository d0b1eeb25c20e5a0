package com.ixrivex.locker.api.domain;

import java.io.Serializable;

/**
 * Base of the server entities: Serializable, so they can travel as Intent/Bundle extras.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
