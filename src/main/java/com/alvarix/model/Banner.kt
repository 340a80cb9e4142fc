/*
 * Declares an empty class with no fields, methods or constructor arguments.
 */
package com.alvarix.model

class Banner
