/*
 * Empty abstract base that Builder extends; it declares no members.
 */
package app.builder;

public abstract class BuilderBase {

}
