/*
 * Supplies the schema as SQL text: each static method assembles one CREATE TABLE IF NOT EXISTS
 * statement with a fresh StringBuilder and returns it without touching a database.
 * DadosOpenHelper.onCreate executes the statements one after another, so a method here takes
 * effect only if it is called there. Every table gets an autoincrementing integer id, and every
 * other column is NOT NULL with a default, so an insert may omit any column. Tables refer to each
 * other only by matching values such as id_xtream or id_categoria, never through foreign keys.
 */
package myapp.br.ch.database;

import androidx.appcompat.app.AppCompatActivity;

/**
 * All members are static, so callers invoke them on the class without creating an instance.
 */
public class ScriptDLL extends AppCompatActivity {

    /**
     * id is the local row key, while id_xtream is a separate column whose name recurs in
     * favoritos, tempo_assistido, assistidos_vod and the listing tables.
     */
    public static String getCreateTableFilme(){
        StringBuilder sql = new StringBuilder();
        // Each fragment ends with a comma except the last, which closes the column list; a new
        // column inserted before the last fragment needs its own trailing comma or the statement
        // fails to parse.
        sql.append("CREATE TABLE IF NOT EXISTS filmes (");
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row and keeps the highest id
        // handed out in the sqlite_sequence table.
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        // SQLite does not enforce the 250 length; varchar only gives the column text affinity, so
        // longer strings are stored whole.
        sql.append("NomeFilme varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("Genero varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("imagem text NOT NULL DEFAULT ('')," );
        sql.append("tempo varchar (250) NOT NULL DEFAULT ('')," );
        // SQLite ignores the (11) width, and since '' cannot be converted to a number, an
        // INTEGER-affinity column keeps that default as empty text, so a row inserted without
        // id_xtream reads back as '' rather than 0.
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("direcao varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("titulo_original varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("Nacionalidade varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("Sinopse text NOT NULL DEFAULT (''),");
        sql.append("anolancamento INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("trailer varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Same column layout as novidade_serie and novidade_categoria_serie; with no UNIQUE
     * constraint, inserting the same id_xtream twice creates two rows.
     */
    public static String getCreateTableDestaqueFilme(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS novidade_filme (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("id_categoria INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("imagem varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * id_categoria is not unique, so the same category can appear more than once if it is inserted
     * twice.
     */
    public static String getCreateTableCategoriaFilme(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS categoria_filme (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_categoria INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("imagem varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * INTEGER-affinity columns such as releaseDate convert numeric-looking text to integers on
     * insert and keep any other value as text.
     */
    public static String getCreateTableSerie(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS series (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_serie varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("title INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("category_id varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("cover varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("plot varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("director varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("releaseDate INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("titulo_original varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("Nacionalidade varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("Emissora varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("youtube_trailer varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Episodes point to a series only through the id_serie value; deleting a series row leaves its
     * episodes in place, since no foreign key or trigger is declared.
     */
    public static String getCreateTableEpisodiosSerie(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS episodio_series (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_serie INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("season_num INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("sort INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("NomeSerie varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("Genero varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("imagem text NOT NULL DEFAULT ('')," );
        sql.append("tempo varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("anolancamento INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('') )" );
        return sql.toString();
    }
    /**
     * Column for column this matches novidade_filme, so code that reads one of these tables can
     * read the other by swapping only the table name.
     */
    public static String getCreateTableDestaqueSerie(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS novidade_serie (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("id_categoria INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("imagem varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Identical in layout to novidade_serie; the two tables differ only in name.
     */
    public static String getCreateTableCategoriaDestaqueSerie(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS novidade_categoria_serie (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("id_categoria INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("imagem varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Unlike categoria_filme, this table carries id_serie instead of id_categoria.
     */
    public static String getCreateTableCategoriaSerie(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS categoria_serie (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_serie INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("imagem varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * The table name matches the database file name given in DadosOpenHelper, but the two are
     * independent, so renaming one does not affect the other.
     */
    public static String getCreateTableCliente(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS dados (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("senha varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("usuario varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("data_premium varchar (250) NOT NULL DEFAULT ('')," );
        // The 'N' default is stored as text, unlike the INTEGER columns further down.
        sql.append("status_controle_pais varchar (250) NOT NULL DEFAULT ('N')," );
        sql.append("senha_controle_pais varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("pacote varchar (250) NOT NULL DEFAULT ('')," );
        // Quoted defaults such as '0' are converted by INTEGER affinity, so these columns read
        // back as the number 0, not the string '0'.
        sql.append("data_atualizacao INTEGER NOT NULL DEFAULT ('0'),");
        sql.append("base_atualizacao INTEGER NOT NULL DEFAULT ('0'),");
        sql.append("epg_ativo INTEGER NOT NULL DEFAULT ('1'),");
        sql.append("tela INTEGER NOT NULL DEFAULT ('3'),");
        sql.append("tela_layout INTEGER NOT NULL DEFAULT ('1'),");
        // A default applies only to rows inserted without the column; changing it later alters
        // neither existing rows nor a table already created, because onCreate does not run again.
        sql.append("versao_app INTEGER NOT NULL DEFAULT ('72'),");
        sql.append("nomepacote varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Nothing constrains the pair tipo and id_xtream to be unique, so the table itself accepts the
     * same pair twice.
     */
    public static String getCreateTableFavoritos(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS favoritos (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("tipo varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('') )" );
        return sql.toString();
    }
  /**
   * Most column names echo table names built in this class; all have INTEGER affinity with an
   * empty-text default, so a column never written reads back as '' rather than 0.
   */
  public static String getCreateTableVerificacao(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS tabela_verificacao (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("criar_filmes INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("novidade_filme INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("categoria_filme INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("criar_series INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("episodio_series INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("novidade_serie INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("categoria_serie INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("novidade_categoria_serie INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("criar_canais INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("categoria_canais INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("criar_radios INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("categoria_radios INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("epg INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("opcoes INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("controle_pais INTEGER (11) NOT NULL DEFAULT ('') )" );
        return sql.toString();
    }

    /**
     * categoria stores a category value as an INTEGER while epg is text; the link to
     * categoria_canais exists only by matching values.
     */
    public static String getCreateTableCanais(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS canal (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("imagem varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("categoria INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("epg varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Same two-column layout as categoria_radios.
     */
    public static String getCreateTableCategoriaCanais(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS categoria_canais (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_categoria INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Same two-column layout as categoria_canais.
     */
    public static String getCreateTableCategoriaRadios(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS categoria_radios (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_categoria INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * DataInicial and DataFinal are text, so range conditions and ORDER BY compare them as
     * strings, which gives chronological order only when every value uses the same fixed-width
     * format.
     */
    public static String getCreateTableCanaisEpg(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS epg_data (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("DataInicial varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("DataFinal varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("canal varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("titulo varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("descricao varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("categoria varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("pais varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("episodio varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Same as canal but without an epg column.
     */
    public static String getCreateTableRadios(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS radio (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("imagem varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("nome varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("categoria INTEGER (11) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * segundos has text affinity, so a number written here is stored as text and sorting it
     * numerically needs CAST(segundos AS INTEGER); otherwise "90" sorts after "100".
     */
    public static String getCreateTableAssistidos(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS tempo_assistido (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("segundos varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * SQLite has no date type, so date keeps whatever text the writer supplies and comparisons on
     * it are string comparisons.
     */
    public static String getCreateTableAssistidosMarcados(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS assistidos_vod (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream INTEGER (11) NOT NULL DEFAULT ('')," );
        sql.append("tipo varchar (250) NOT NULL DEFAULT ('')," );
        sql.append("date text NOT NULL DEFAULT ('')," );
        sql.append("ptree varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
    /**
     * Every column has a default, so INSERT INTO player DEFAULT VALUES yields a complete row:
     * passamento 1, inicializacao 0, and text columns such as hw_stream holding the strings '0',
     * '1' or '-1'.
     */
    public static String getCreateTablePlayer(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS player (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("passamento INTEGER NOT NULL DEFAULT ('1'),");
        sql.append("inicializacao INTEGER NOT NULL DEFAULT ('0'),");
        sql.append("hw varchar (250) NOT NULL DEFAULT ('0'),");
        sql.append("android_tv varchar (250) NOT NULL DEFAULT ('1'),");
        sql.append("espelhamento varchar (250) NOT NULL DEFAULT ('0'),");
        sql.append("player_padrao varchar (250) NOT NULL DEFAULT ('0'),");
        sql.append("hw_stream varchar (250) NOT NULL DEFAULT ('-1') )");
        return sql.toString();
    }
    /**
     * Besides id the table has only dominio, and nothing limits it to a single row.
     */
    public static String getCreateTableOpcoes(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS opcoes (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("dominio varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }
}
