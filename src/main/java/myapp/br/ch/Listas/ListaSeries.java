/*
 * Plain holder of public series fields, with no methods.
 */
package myapp.br.ch.Listas;

public class ListaSeries {
    public String NomeSerie;
    public String imagem;
    public String Genero;
    public String tempo;
    public String print;
}
