package com.ixrivex.locker.api.domain;

/**
 * An entry of the background list (locker/background by type and size).
 */
public class BackgroundEntity extends BaseEntity {
}
