/*
 * Declares a factory contract whose create returns a T; covariance lets a factory of a subtype
 * stand in for one of its supertype.
 */
package kr.co.zalnofen.attend.network.util

interface InstanceUtil<out T> {

    fun create(): T

}
