/*
 * Lets a component expose an optional music service view handler.
 */
package fr.fentefen.lefigarov3.ui

interface MusicServiceViewHandlerHost {
    fun getMusicServiceViewHandler(): MusicServiceViewHandler?
}
