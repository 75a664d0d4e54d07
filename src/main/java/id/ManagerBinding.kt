/*
 * Open subclass of ExifMimeTypes that declares no members of its own.
 */
package id

open class ManagerBinding : com.bumptech.glide.manager.ExifMimeTypes()
