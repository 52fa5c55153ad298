/*
 * Replaces every hyphen in the string with an underscore.
 */
package app.util.extensions

fun String.replaceDashesWithUnderscores():String {
    return this.replace('-','_')
}
