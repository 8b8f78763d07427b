/*
 * Declares an empty marker type for imported measures.
 */
package lt.aldeto.libraries.shape_import_android.models.imports

interface ImportedMeasureInterface {

}
