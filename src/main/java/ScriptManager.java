/**
 * Owns one main script interpreter plus one interpreter per object buffer slot, all created up
 * front, and loads their code from the /scripts resources.
 */
class ScriptManager
{
    ScriptInterpreter mainScript = new ScriptInterpreter();
    ScriptInterpreter[] objectScripts = new ScriptInterpreter[GameConfig.bufCount];

    int index;

    public ScriptManager()
    {
        GameConfig.scripts = this;
        for (index = 0; index < GameConfig.bufCount; index++)
        {
            objectScripts[index] = new ScriptInterpreter();
        }
    }

    public void loadScript(String script)
    {
        mainScript.loadFromResource("/scripts/" + script);
    }

    public void loadObjectScripts()
    {
        for (index = 0; index < GameConfig.bufCount; index++)
        {
            // Slot numbers name the files, so slot 2 reads /scripts/object2.ame.
            objectScripts[index].loadFromResource("/scripts/object" + index + ".ame");
        }
    }
}
