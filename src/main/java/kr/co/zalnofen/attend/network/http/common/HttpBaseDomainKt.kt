/*
 * Abstract base giving subclasses a nullable, settable jsonResult string.
 */
package kr.co.zalnofen.attend.network.http.common

abstract class HttpBaseDomainKt {
    var jsonResult : String? = null
}
