// The globals of GameConfig under the name GameCanvas and ScriptInterpreter use
class MenuStub extends GameConfig{
}
