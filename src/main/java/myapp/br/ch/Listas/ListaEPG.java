/*
 * Plain holder for one guide entry: a title with month and day numbers.
 */
package myapp.br.ch.Listas;

public class ListaEPG {

    public String Titulo;
    public String MesNumero;
    public String DiaNumero;

}
