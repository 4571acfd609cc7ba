package net.za.quanovex.javaconfig.vo;

/**
 * Replacement for the maker's unpublished javaconfig library: marks a value object.
 */
public interface BasicVO {
}
